package valbeVan;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;

/**
 * Plain proxies that play Eclipse's part in the tests.
 */
public final class Stub {

  /** Computes the answer of a method from its arguments. */
  public interface Answer {
    Object answer(Object[] args) throws Exception;
  }

  private Stub() {
  }

  /**
   * Answers each named method with the value that follows it, or with what its Answer gives, and
   * any other method with false or null.
   */
  public static <T> T of(Class<T> type, final Object... answers) {
    return type.cast(Proxy.newProxyInstance(type.getClassLoader(), new Class<?>[] { type }, new InvocationHandler() {
      public Object invoke(Object proxy, Method method, Object[] args) throws Exception {
        if (method.getName().equals("equals"))
          return proxy == args[0];
        if (method.getName().equals("hashCode"))
          return System.identityHashCode(proxy);
        for (int i = 0; i < answers.length; i += 2) {
          if (answers[i].equals(method.getName()))
            return answers[i + 1] instanceof Answer ? ((Answer) answers[i + 1]).answer(args) : answers[i + 1];
        }
        return method.getReturnType() == boolean.class ? Boolean.FALSE : null;
      }
    }));
  }
}
