/*
 * Stand-in for Dimezis BlurView's blur algorithm type (eightbitlab.com.blurview.BlurAlgorithm).
 */
package eightbitlab.com.blurview;

public interface BlurAlgorithm {
}
