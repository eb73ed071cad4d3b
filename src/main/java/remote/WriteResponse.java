package remote;

/** The backend's answer to a committed batch: its commit version and the stream token to resume with. */
public final class WriteResponse {
    public final i6.n_2 commitVersion;
    public final com.google.protobuf.ByteString streamToken;

    public WriteResponse(i6.n_2 commitVersion, com.google.protobuf.ByteString streamToken) {
        this.commitVersion = commitVersion;
        this.streamToken = streamToken;
    }
}
