package hema.location;

import androidx.annotation.NonNull;

/** The answer of a DataRequester request: the answer's data, or the error and the API that failed. */
public interface DataCallback<T> {
    void onSuccess(T data);

    void onError(@NonNull String error, @NonNull String apiName);
}
