// Stand-in for the media library's Timeline.Period (scratch period of the analytics tracker).
package media;

public final class PeriodInfo {
}
