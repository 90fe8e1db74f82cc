// Stand-in for the media library's CueEncoder: the duration, the cue count and each cue text as bytes.
package shared;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.List;

public final class CueEncoder {
    public static byte[] encode(long durationUs, List<String> cues) {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        DataOutputStream out = new DataOutputStream(bytes);
        try {
            out.writeLong(durationUs);
            out.writeInt(cues.size());
            for (String cue : cues) out.writeUTF(cue);
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        return bytes.toByteArray();
    }
}
