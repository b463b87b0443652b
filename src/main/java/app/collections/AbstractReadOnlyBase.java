/*
 * Abstract subclass of AbstractCollectionBase that declares no members.
 */
package app.collections;

public abstract class AbstractReadOnlyBase extends AbstractCollectionBase {
}
