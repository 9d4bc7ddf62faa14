package app.barcode.qr;

/**
 * Compile-only stand-in for zxing QRCodeDecoderMetaData, named by a library case of app.dispatch.CallbackDispatcher (zxing QR decoder internals).
 * The app never runs it.
 */
public class MirrorMetadata {

}
