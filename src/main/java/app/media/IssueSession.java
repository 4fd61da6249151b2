/*
 * Declares an empty type with no fields or behavior.
 */
package app.media;

public class IssueSession {
}
