/*
 * Stand-in for a class of an obfuscated support library build that no package registry serves;
 * only what j.java uses. It is the node provider: like the library's base provider, it finds no
 * nodes, performs no action and creates no node info.
 */
package android.support.v4.view.a;

import java.util.List;

final class g
{
  static List d()
  {
    return null;
  }

  static boolean c()
  {
    return false;
  }

  static Object b()
  {
    return null;
  }
}
