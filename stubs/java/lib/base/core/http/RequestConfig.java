// Replacement for the maker's base library (it cannot be had): a request's settings, written for this app.
package lib.base.core.http;

public class RequestConfig {
    final String contentType;

    private RequestConfig(Builder builder) {
        contentType = builder.contentType;
    }

    public static class Builder {
        private String contentType;

        public Builder setContentType(String contentType) {
            this.contentType = contentType;
            return this;
        }

        public RequestConfig build() {
            return new RequestConfig(this);
        }
    }
}
