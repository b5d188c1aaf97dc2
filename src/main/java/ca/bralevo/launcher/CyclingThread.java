package ca.bralevo.launcher;

/**
 *
 * <br> This class is to demonstrate how to write and execute a cycling thread.
 *
 *
 */

public class CyclingThread extends Thread
{

    @Override
    public void run()
    {
        // Never stops; an interrupt during the sleep is swallowed and the loop goes on.
        while (true)
        {
            try
            {
                Thread.sleep(1000);
            }
            catch(InterruptedException ie)
            {
            }
            System.out.println("I like watching: " + getPreference());
        }
    }

    /**
     *
     * <br>
     *
     * @return String
     */
    public String getPreference()
    {
        return "curling";
    }

    /**
     *
     * <br>
     *
     * @param args String[]
     */
    public static void main(String[] args)
    {
        new CyclingThread().start();
    }

}
