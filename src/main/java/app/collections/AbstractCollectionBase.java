package app.collections;

/**
 * Declares no members of its own; it only adds an abstract level over CollectionSizes.
 */
public abstract class AbstractCollectionBase extends CollectionSizes {
}
