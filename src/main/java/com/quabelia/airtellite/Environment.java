/*
 * Lists the backend server sets the app can talk to and holds the selected one in the static
 * current. Each Server constant bundles a secure flag and four hosts. The request paths are the
 * same for every constant, so switching servers changes only the scheme and the hosts.
 */
package com.quabelia.airtellite;

public class Environment {
    public enum Server {
        /**
         * After the flag, the arguments map in order to the exec, data, HSS and leader hosts, so
         * the last host in each row becomes leaderHost even though that field is declared first.
         */
        PROD(true,              "exes.service.example", "dvs.service.example", "hss.service.example", "les.service.example"),
        STAGING(true,              "exes.staging.service.example", "dvs.staging.service.example", "hss.staging.service.example", "les.staging.service.example"),
        /**
         * Only PROD and STAGING are secure and use https; every other constant, LOCAL included,
         * uses plain http.
         */
        CHRISTIAN(false,        "exes.dev-one.example", "dvs.dev-one.example", "hss.dev-one.example", "les.dev-one.example"),
        DEV1(false,             "exes.cluster01.dev.example", "dvs.cluster01.dev.example", "hss.cluster01.dev.example", "les.cluster01.dev.example"),
        DEV2(false,             "exes.cluster02.dev.example", "dvs.cluster02.dev.example", "hss.cluster02.dev.example", "les.cluster02.dev.example"),
        DEV5(false,             "exes.cluster05.dev.example", "dvs.cluster05.dev.example", "hss.cluster05.dev.example", "les.cluster05.dev.example"),
        KEVIN(false,            "mexes.dev-two.example", "mdvs.dev-two.example", "mhss.dev-two.example", "mles.dev-two.example"),
        // This machine, where the stand-in backend of stubs/standin listens on port 80.
        LOCAL(false,            "localhost", "localhost", "localhost", "localhost");

        private final boolean secure;
        private final String leaderHost;
        private final String execHost;
        private final String dataHost;
        private final String hssHost;

        Server(boolean secure, String execHost, String dataHost, String hssHost, String leaderHost) {
            this.secure = secure;
            this.execHost = execHost;
            this.dataHost = dataHost;
            this.hssHost = hssHost;
            this.leaderHost = leaderHost;
        }

        public String getScheme() {
            return this.secure ? "https" : "http";
        }

        public boolean isSecure() {
            return this.secure;
        }

        public String getLeaderHost() {
            return leaderHost;
        }

        public String getExecHost() {
            return this.execHost;
        }

        public String getDataHost() {
            return this.dataHost;
        }

        public String getHssHost() {
            return this.hssHost;
        }

        /**
         * The path getters ignore the constant and return fixed strings, so they are the same for
         * every server.
         */
        public String getPortalPagePath() {
            return "/portal/page.php";
        }

        public String getLoginPath() {
            return "/html5/login.php";
        }

        public String getSubmitReviewPath() {
            return "/portal/submitReview.php";
        }

        public String getPurchasePath() {
            return "/purchaseAPI.php";
        }

        public String getProfilePath() {
            return "/portal/getProfile.php";
        }
    }

    /**
     * A mutable static default, PROD unless the system property airtellite.server names another
     * constant. valueOf throws IllegalArgumentException unless the string matches
     * a constant name exactly.
     */
    public static Server current = Server.valueOf(System.getProperty("airtellite.server", "PROD"));
}
