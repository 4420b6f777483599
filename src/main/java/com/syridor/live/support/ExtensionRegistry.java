package com.syridor.live.support;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import com.google.protobuf.GeneratedMessageLite;
import com.google.protobuf.MessageLite;

/**
 * Registry of extensions, keyed by containing type and field number.
 */
public class ExtensionRegistry {

    ExtensionRegistry() {
        extensionsByNumber = new HashMap<ObjectIntPair,
                GeneratedMessageLite.GeneratedExtension<?, ?>>();
    }


    /** An empty immutable {@code ExtensionRegistry}. */
    private static final ExtensionRegistry emptyRegistry =
            new ExtensionRegistry(true);

    /**
     * A pair of a message type and a field number. Types match by identity, not equals.
     */
    private static volatile boolean isFullRegistry = false;





    /**
     * Shared instance backed by Collections.emptyMap(), so calling add on it throws
     * UnsupportedOperationException.
     */
    public static ExtensionRegistry getEmptyRegistry() {
        return emptyRegistry;
    }

    /** Construct a new, empty instance. */
    public static ExtensionRegistry newInstance() {
        return new ExtensionRegistry();
    }





    /**
     * A (Message-type, field number) pair, used to store extensions.
     */
    private static final class ObjectIntPair {
        ObjectIntPair(final Object object, final int number) {
            this.object = object;
            this.number = number;
        }

        private final Object object;
        private final int number;

        @Override
        public boolean equals(final Object obj) {
            if (!(obj instanceof ObjectIntPair)) {
                return false;
            }
            final ObjectIntPair other = (ObjectIntPair) obj;
            return object == other.object && number == other.number;
        }

        @Override
        public int hashCode() {
            // Mixes the identity hash with the field number, e.g. identity hash 2 and number 5
            // give 2 * 65535 + 5 = 131075.
            return System.identityHashCode(object) * ((1 << 16) - 1) + number;
        }
    }

    /**
     * Find an extension by containing type and field number.
     *
     * @return Information about the extension, or {@code null} if no
     *         such extension exists.
     */
    public <ContainingType extends MessageLite>
    GeneratedMessageLite.GeneratedExtension<ContainingType, ?>
    findExtensionByNumber(final ContainingType containingTypeDefaultInstance,
                          final int fieldNumber) {
        // Returns null when the pair is unknown. The cast is unchecked and relies on add storing
        // the pair under the extension's own containing type.
        return (GeneratedMessageLite.GeneratedExtension<ContainingType, ?>)
                extensionsByNumber.get(new ObjectIntPair(
                        containingTypeDefaultInstance, fieldNumber));
    }

    private final Map<ObjectIntPair, GeneratedMessageLite.GeneratedExtension<?, ?>> extensionsByNumber;

    /**
     * Add an extension to the registry, keyed by its containing type
     * and field number.
     */

    public final void add(final GeneratedMessageLite.GeneratedExtension<?, ?> extension) {
        // A second extension with the same containing instance and number replaces the first.
        extensionsByNumber.put(
                new ObjectIntPair(extension.getContainingTypeDefaultInstance(), extension.getNumber()),
                extension);
    }

    /** Construct an empty immutable registry. */
    private ExtensionRegistry(boolean empty) {
        extensionsByNumber = Collections.emptyMap();
    }



}
