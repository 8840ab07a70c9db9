package unnamed;

/**
 * TException appears in no method signature, and apply declares no throws clause.
 */
public interface ThrowingFunction<TInput, TResult, TException extends Throwable>
{
    /**
     * Maps an input to a result.
     */
    TResult apply(TInput input);
}
