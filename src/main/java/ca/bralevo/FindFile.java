/*
 * Searches directory trees for files whose absolute path contains a given text, ignoring case, and
 * returns their absolute paths. getContains recurses through subdirectories, and nameContains
 * starts it from each filesystem root. The overload taking a String and a File swaps its arguments
 * into the File-first form.
 */
package ca.bralevo;

import java.util.ArrayList;
import java.util.List;

public class FindFile
{
    public static List<String> getContains(String path, String name)
    {
        return getContains(new File(path), name);
    }
    
    public static List<String> getContains(String path, File name)
    {
        return getContains(name, path);
    }

    public static List<String> getContains(File base, String name)
    {
        System.out.println("Checking: " + base.getAbsolutePath());
        
        String find = name.toLowerCase();
        List<String> ret = new ArrayList<String>();
        // The overridden listFiles returns null for an empty or unreadable directory, which yields
        // an empty result.
        File[] entries = base.listFiles();
        List<String> sub;

        if(entries != null)
        {
            for(int i=0; i<entries.length; i++)
            {
                // Results from subdirectories are gathered first, then the matching files of this
                // directory are appended.
                if(entries[i].isDirectory())
                {
                    // find is already lowercase, so the same search text is used at every level.
                    sub = getContains(entries[i], find);
                    for(int a=0; a<sub.size(); a++)
                    {
                        ret.add(sub.get(a));
                    }
                }
            }

            for(int i=0; i<entries.length; i++)
            {
                if(entries[i].isFile())
                {
                    // The whole absolute path is tested, not just the name, so searching "docs"
                    // under "D:\data\docs" matches every file in it.
                    if((entries[i].getAbsolutePath().toLowerCase()).contains(find))
                    {
                        ret.add(entries[i].getAbsolutePath());
                    }
                }
            }
        }
        
        return ret;
    }
    
    public static List<String> nameContains(String name)
    {
        List<String> ret = new ArrayList<String>();
        
        if(Platform.isWin())
        {
            // Each Windows drive root is searched in turn, and the results are joined in root
            // order.
            File[] roots = File.listRoots();
            List<String> res;

            for(int i=0; i<roots.length; i++)
            {
                res = getContains(roots[i], name);
                for(int a=0; a<res.size(); a++)
                {
                    ret.add(res.get(a));
                }
            }
        }
        else
        {
            // On other systems a single search runs from "/".
            ret = getContains(new File("/"), name);
        }
        
        return ret;
    }
    
    public static String nameEquals(String name)
    {
        return "to be implemented";
    }

    public static void main(String[] args)
    {
        List<String> res = getContains(new File("D:\\data\\docs\\"), "MySQL");
        for(int i=0; i<res.size(); i++)
        {
            System.err.println("Found: " + res.get(i));
        }
    }
}

//EOF
