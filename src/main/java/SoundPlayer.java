import javax.microedition.media.Manager;
import javax.microedition.media.Player;

/**
 * Plays a WAV resource once. Any error leaves it silent.
 */
public final class SoundPlayer implements Runnable {

    private final String resource;

    public SoundPlayer(String resource) {
        this.resource = resource;
    }

    public final void run() {
        try {
            Player player = Manager.createPlayer(getClass().getResourceAsStream(resource), "audio/x-wav");
            player.realize();
            player.prefetch();
            player.start();
        } catch (Exception e) {
            // no sound
        }
    }
}
