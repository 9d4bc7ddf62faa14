package jd;

/**
 * Compile-only stand-in for grpc Metadata.Key (of(name, marshaller)), named by
 * headers.GoogleApiHeaders and headers.ClientLogHeaders. The app never runs it.
 */
public class a_2 {
    public static a_2 a(String name, app.measurement.d0_2 marshaller) {
        return new a_2();
    }
}
