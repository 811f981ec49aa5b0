package com.ic.bzbs.muangthai;

public final class Manifest {
    public static final class permission {
        /**
         * The package-scoped permission name used for receiving cloud messages.
         */
        public static final String C2D_MESSAGE="com.ic.bzbs.muangthai.permission.C2D_MESSAGE";
    }
}
