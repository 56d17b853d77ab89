package unnamed;

/**
 * A pickup on the road: shield (kind 1), ammo (2) or coin (3), with its pickup animation.
 */
public final class Effect {
    public Rect area = new Rect();
    public AnimatedSprite sprite = new AnimatedSprite();
    public byte kind;
    /**
     * Starts true, so a new pickup is live at once.
     */
    public boolean active = true;
}
