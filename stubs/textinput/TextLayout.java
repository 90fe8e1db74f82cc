// Stand-in for a laid-out text result.
package textinput;

public final class TextLayout {
}
