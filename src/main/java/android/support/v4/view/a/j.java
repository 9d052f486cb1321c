/*
 * Adapts g's static calls to the n interface: b() turns each element of g.d() into a new list
 * entry through its a() method, treating a null list as empty, while a() and c() forward to g.
 */
package android.support.v4.view.a;

import java.util.ArrayList;
import java.util.List;

final class j
  implements n
{
  final i b;
  final g a;
  
  j(i owner, g provider)
  {
    this.b = owner;
    this.a = provider;
  }
  
  @Override
  public final List b()
  {
    List infos = g.d();
    ArrayList result = new ArrayList();
    int size = infos == null ? 0 : infos.size();
    for (int i = 0; i < size; i++) {
      result.add(((a)infos.get(i)).a());
    }
    return result;
  }
  
  @Override
  public final boolean a()
  {
    return g.c();
  }
  
  @Override
  public final Object c()
  {
    g.b();
    return null;
  }
}
