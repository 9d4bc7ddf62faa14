package auth;

/**
 * Compile-only stand-in for Firebase AppCheck's expired-token error, named by a library case of app.loader.ObjectHolder.
 * The app never runs it.
 */
public class TokenExpiredException extends Exception {

}
