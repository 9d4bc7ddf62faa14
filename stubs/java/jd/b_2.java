package jd;

/**
 * Compile-only stand-in for grpc Metadata (ASCII_STRING_MARSHALLER), named by
 * headers.GoogleApiHeaders and headers.ClientLogHeaders. The app never runs it.
 */
public class b_2 {
    public static app.measurement.d0_2 b;
}
