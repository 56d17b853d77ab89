/*
 * Owns two ResourceHolder objects; release frees each one and nulls its field, so a second call
 * skips both.
 */
package unnamed;

public final class SaveSlots {
        public ResourceHolder primary = new ResourceHolder();

    public ResourceHolder secondary = new ResourceHolder();

    public final void release()
    {
        if(primary != null)
        {
            primary.release();
            primary = null;
        }
        if(secondary != null)
        {
            secondary.release();
            secondary = null;
        }
    }

}
