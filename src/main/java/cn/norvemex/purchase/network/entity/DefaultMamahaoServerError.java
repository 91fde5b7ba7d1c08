package cn.norvemex.purchase.network.entity;

/**
 * The server error type that the requests are declared with.
 */
public class DefaultMamahaoServerError extends MamaHaoServerError {
}
