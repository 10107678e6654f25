public class Animation2 {
    int frameCount;
    int frameDelay;
    int sequence[];
    int loopStart;
    int loopEnd;
}
