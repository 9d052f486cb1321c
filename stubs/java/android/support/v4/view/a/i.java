/*
 * Stand-in for a class of an obfuscated support library build that no package registry serves;
 * only what j.java uses (the type of its owner field).
 */
package android.support.v4.view.a;

final class i
{
}
