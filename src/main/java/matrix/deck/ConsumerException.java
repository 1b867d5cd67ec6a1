package matrix.deck;

public class ConsumerException extends Exception {

    public ConsumerException(){
        super("ConsumerException!");
    }

    // Constructs a ConsumerException with the specified detail message.
    // A detail message is a String that describes this particular exception.
    public ConsumerException(
       String s         // the detail message
    ) {
        super(s);
    }

}
