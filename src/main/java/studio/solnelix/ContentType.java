/*
 * Kinds of list to show; CollectionFragment ranks TOP_LIST by up-votes.
 */
package studio.solnelix;

public enum ContentType {
	TOP_LIST,
	MY_FAVORITE,
	MY_VAULT,
	DEFAULT;
}
