/*
 * A Runnable that calls b_2.a with the stored instance and passes any exception to d.a.
 */
package com.alipay.security.mobile.module.d;

public final class c_2 implements Runnable 
{
	public final b_2 a;
    
    public c_2(b_2 logCleaner) 
    {
        this.a = logCleaner;
    }
    
    @Override
    public final void run() 
    {
        try 
        {
             b_2.a(this.a);
    	}catch (Exception ex) 
        {
            d.a(ex);
        }
    }
    
}
