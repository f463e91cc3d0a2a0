/**
 * The map licence check, sent once before any tile job. The licence server answers "OK" for a
 * valid key; any other answer is a refusal, and a failed request counts as an error. Both leave
 * the map showing only the licence message.
 */
public final class InitTask implements Request, ByteSink {

    private final MapView2 view;
    private final String url;
    private final String mapHost;
    private final String mapPath;

    public InitTask(MapView2 view, String url, String mapHost, String mapPath) {
        this.view = view;
        this.url = url;
        this.mapHost = mapHost;
        this.mapPath = mapPath;
    }

    /**
     * The check URL with the key as given, then the application's vendor and name.
     */
    public final String getUrl() {
        return url + "&vendor=" + mapHost + "&name=" + mapPath;
    }

    public final void onError() {
        view.setLicenseState(LicenseState.ERROR);
    }

    public final void accept(byte[] answer) {
        String text = new String(answer).trim();
        view.setLicenseState("OK".equals(text) ? LicenseState.VALID : LicenseState.REVOKED);
    }
}
