package com.mimevia.stubs;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.util.HashMap;
import java.util.Map;

import javax.microedition.khronos.opengles.GL10;
import javax.microedition.khronos.opengles.GL11;

/**
 * Stand-in for the GL device that a device's GL thread hands to the renderer: a GL10 that is also
 * a GL11. It draws nothing; it hands out distinct ids from the glGen* calls and counts the calls
 * it gets and keeps the arguments of the last of each, so that the game's own GL code runs.
 */
public class GLDevice implements InvocationHandler
{
    public final GL11 gl = (GL11) Proxy.newProxyInstance(GL10.class.getClassLoader(), new Class<?>[] { GL11.class }, this);

    private final Map<String, Integer> m_Calls = new HashMap<>();
    private final Map<String, Object[]> m_Args = new HashMap<>();
    private int m_iNextID = 1;

    /** How often the named GL call was made. */
    public synchronized int calls(String _sName)
    {
        return m_Calls.getOrDefault(_sName, 0);
    }

    /** The arguments of the last named GL call. */
    public synchronized Object[] args(String _sName)
    {
        return m_Args.get(_sName);
    }

    @Override
    public synchronized Object invoke(Object _Proxy, Method _Method, Object[] _Args)
    {
        m_Calls.merge(_Method.getName(), 1, Integer::sum);
        m_Args.put(_Method.getName(), _Args);

        // glGenTextures/glGenBuffers(n, ids, offset): n fresh ids, never 0
        if (_Method.getName().startsWith("glGen") && _Args.length == 3 && _Args[1] instanceof int[])
        {
            int[] ids = (int[]) _Args[1];
            for (int i = 0; i < (Integer) _Args[0]; ++i)
                ids[(Integer) _Args[2] + i] = m_iNextID++;
        }

        Class<?> result = _Method.getReturnType();
        if (result == boolean.class)
            return false;
        if (result == int.class)
            return 0;
        if (result == String.class)
            return "";
        return null;
    }
}
