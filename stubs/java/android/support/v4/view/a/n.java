/*
 * Stand-in for a class of an obfuscated support library build that no package registry serves;
 * only what j.java uses. It is the bridge a node provider answers through.
 */
package android.support.v4.view.a;

import java.util.List;

interface n
{
  List b();

  boolean a();

  Object c();
}
