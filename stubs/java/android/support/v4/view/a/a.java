/*
 * Stand-in for a class of an obfuscated support library build that no package registry serves;
 * only what j.java uses. It wraps a platform node info object.
 */
package android.support.v4.view.a;

final class a
{
  Object b;

  final Object a()
  {
    return this.b;
  }
}
