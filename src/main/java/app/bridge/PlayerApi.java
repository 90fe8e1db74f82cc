package app.bridge;

// The target a MethodCallHandler serves: a video player instance behind the host API
public interface PlayerApi {
}
