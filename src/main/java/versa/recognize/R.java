package versa.recognize;

public final class R {

    public static final class string {
        public static final int app_name = 2131886139;

        private string() {
        }
    }

    private R() {
    }
}
