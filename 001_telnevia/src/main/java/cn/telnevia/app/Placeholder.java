/*
 * Declares an empty public class in the application package, without members.
 */
package cn.telnevia.app;

public class Placeholder {
}
