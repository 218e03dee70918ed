/*
 * Stand-in for the Aliyun speech service's token client (vendor.aliyun.nls.auth), a sign-in to an
 * outside service that is not rebuilt: request() fails, so no token is held.
 */
package vendor.aliyun.nls.auth;

import java.io.IOException;

public class AccessToken {

    private String token;
    private long expiresIn;

    public AccessToken(String keyId, String keySecret) {
    }

    public void request() throws IOException {
        throw new IOException("the speech service's token service is not reachable");
    }

    public String getToken() {
        return token;
    }

    public long getExpiresIn() {
        return expiresIn;
    }
}
