/**
 * Field-only holder for text, a suffix (both start empty), width and height.
 */
public class TextLine
{

    public TextLine()
    {
        text = "";
        suffix = "";
    }

    String text; 
    String suffix; 
    int lineWidth; 
    int lineHeight; 
}
