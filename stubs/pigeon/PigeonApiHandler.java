// Stand-in for a Pigeon API message handler: its registrar holds the host API.
package pigeon;

public class PigeonApiHandler {
    public final Registrar registrar;

    public PigeonApiHandler(Object api) {
        registrar = new Registrar(api);
    }

    public static final class Registrar {
        public final Object api;

        Registrar(Object api) {
            this.api = api;
        }
    }
}
