/*
 * Empty abstract class: declares no fields or methods, so subclasses inherit nothing.
 */
package unnamed;

public abstract class GlyphBase {
}
