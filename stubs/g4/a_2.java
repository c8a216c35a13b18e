package g4;

/**
 * Stand-in for the analytics SDK's instance configuration, made by its builder {@link a_3}. Nothing
 * is sent anywhere here, so it keeps none of the settings.
 */
public class a_2 {
    a_2() {
    }

    /**
     * Builds a configuration.
     */
    public static class a_3 {
        public a_3 t(String collectUrl) {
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
            return new a_2();
        }
    }
}
