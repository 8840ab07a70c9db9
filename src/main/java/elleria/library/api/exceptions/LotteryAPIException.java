/*
 * Represents a lottery API failure and passes its status code, message, error payload and cause to
 * HttpException unchanged.
 */
package elleria.library.api.exceptions;

public final class LotteryAPIException
    extends HttpException
{
    public LotteryAPIException(final int statusCode, final String message, final String errorData, final Throwable throwable)
    {
        super(statusCode, message, errorData, throwable);
    }
}
