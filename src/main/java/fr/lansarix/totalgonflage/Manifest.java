package fr.lansarix.totalgonflage;

/**
 * Wrapper class that exposes the Manifest constants
 */
public final class Manifest {

    // Permissions

    public static final class permission {
        /**
         * Permission names prefixed with this app's package name.
         */
        public final static String C2D_MESSAGE = "fr.lansarix.totalgonflage.permission.C2D_MESSAGE";
        public final static String MAPS_RECEIVE = "fr.lansarix.totalgonflage.permission.MAPS_RECEIVE";
    }

}
