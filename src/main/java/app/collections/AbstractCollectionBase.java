package app.collections;

/**
 * Declares no members of its own; it only adds an abstract level.
 */
public abstract class AbstractCollectionBase {
}
