// Stand-in for AndroidX EmojiCompat's font request config: only the members this app calls.
package emoji;

public final class ProviderConfig {
    public final FontLoader loader;

    public ProviderConfig(FontLoader loader) { this.loader = loader; }
}
