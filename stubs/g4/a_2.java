package g4;

/**
 * Stand-in for the analytics SDK's instance configuration (its collector URL), made
 * by its builder {@link a_3}.
 */
public class a_2 {
    private final String url;

    a_2(a_3 builder) {
        this.url = builder.url;
    }

    public String getUrl() {
        return url;
    }

    /**
     * Builds a configuration.
     */
    public static class a_3 {
        private String url;

        public a_3 t(String collectUrl) {
            this.url = collectUrl;
            return this;
        }

        public a_3 s(String id) {
            return this;
        }

        public a_3 u(boolean enabled) {
            return this;
        }

        public a_3 v(boolean enabled) {
            return this;
        }

        public a_3 w(boolean enabled) {
            return this;
        }

        public a_2 r() {
            return new a_2(this);
        }
    }
}
