// Stand-in for the media library's MediaPeriodId: the uid of its period.
package mediasource;

public final class PeriodId {
    public final Object uid;

    public PeriodId(Object uid) {
        this.uid = uid;
    }
}
