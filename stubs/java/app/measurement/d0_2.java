package app.measurement;

/**
 * Compile-only stand-in for grpc Metadata.AsciiMarshaller, named by headers.GoogleApiHeaders and
 * headers.ClientLogHeaders (copies of Firestore/Firebase header-key classes). The app never runs it.
 */
public class d0_2 {
}
