package headers;

import app.measurement.d0_2;

public abstract class GoogleApiHeaders {

    /**
     * Assigned in the static block before any header key is created.
     */
    public static final int NONE;

    // Creates the request header keys when the class is loaded.
    static {
        NONE = 0;
        d0_2 marshaller = jd.b_2.b;
        jd.a_2.a("x-goog-api-client", marshaller);
        jd.a_2.a("google-cloud-resource-prefix", marshaller);
        jd.a_2.a("x-goog-request-params", marshaller);
    }
}
