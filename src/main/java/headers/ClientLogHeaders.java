package headers;

import app.measurement.d0_2;

public final class ClientLogHeaders {

    // Creates the client header keys when the class is loaded.
    static {
        // All three keys share this one marshaller.
        d0_2 marshaller = jd.b_2.b;
        jd.a_2.a("x-firebase-client-log-type", marshaller);
        jd.a_2.a("x-firebase-client", marshaller);
        jd.a_2.a("x-firebase-gmpid", marshaller);
    }
}
