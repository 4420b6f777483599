/*
 * Stand-in for Dimezis BlurView's settings chain (eightbitlab.com.blurview.BlurViewFacade): each
 * setter answers the facade and changes nothing on screen. Obfuscated names the app calls:
 * M6CX = setBlurRadius, HuG6 = setBlurAlgorithm, YSyw = setHasFixedTransformationMatrix.
 */
package eightbitlab.com.blurview;

public class BlurViewFacade {

    public BlurViewFacade setBlurRadius(float radius) {
        return this;
    }

    public BlurViewFacade M6CX(float radius) {
        return setBlurRadius(radius);
    }

    public BlurViewFacade setBlurAlgorithm(BlurAlgorithm algorithm) {
        return this;
    }

    public BlurViewFacade HuG6(BlurAlgorithm algorithm) {
        return setBlurAlgorithm(algorithm);
    }

    public BlurViewFacade YSyw(boolean hasFixedTransformationMatrix) {
        return this;
    }
}
