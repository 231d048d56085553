/*
 * Plain holder: name, label, type and network are fixed when built, while the MAX id, cpm and load
 * time change as the game updates ids and ads load.
 */
package core;

// One ad unit: its mediation id (also the placement MAX reports), its type and the MAX ad unit id
public class AdUnit {
    private final String name;
    private final String label;
    // 1 = interstitial, 2 = banner, 3 = rewarded video
    private final int type;
    private final int adNetwork;
    /**
     * AdSet.load skips a unit whose id is still empty, so nothing loads until the game sets one.
     */
    private String adUnitId = "";
    private double cpm;
    private long loadTime;

    public AdUnit( final String name, final String label, final int type, final int adNetwork ) {
        this.name = name;
        this.label = label;
        this.type = type;
        this.adNetwork = adNetwork;
    }

    public String getName() {
        return name;
    }

    /**
     * The helpers pass this to MAX as the placement, so the suffix checks can compare it against
     * unit names.
     */
    public String getPlacement() {
        return name;
    }

    public String getLabel() {
        return label;
    }

    public int getType() {
        return type;
    }

    public int getAdNetwork() {
        return adNetwork;
    }

    public String getAdUnitId() {
        return adUnitId;
    }

    public void setAdUnitId( final String adUnitId ) {
        this.adUnitId = adUnitId;
    }

    public double getCpm() {
        return cpm;
    }

    public void setCpm( final double cpm ) {
        this.cpm = cpm;
    }

    public long getLoadTime() {
        return loadTime;
    }

    public void setLoadTime( final long loadTime ) {
        this.loadTime = loadTime;
    }
}
