package a2z.Mobile.DevConnections;

public final class Manifest {
    public static final class permission {
        public static final String C2D_MESSAGE="a2z.Mobile.DevConnections.permission.C2D_MESSAGE";
    }
}
