/**
 * Contract for game screens: show, hide and reset them, and pass key codes with a boolean state.
 */
public interface Screen {

    void show();

    void handleKey(int keyCode, boolean keyState);

    void hide();

    void reset();
}
