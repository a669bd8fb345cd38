/*
 * Command object for view bindings: it holds either a no-argument action or a one-argument
 * consumer, plus an optional Boolean guard. Each execute overload runs only its own callback, and
 * only when that callback is set and the guard allows it.
 */
package com.pelvevo.vip.binding;

/**
 * 绑定的命令
 */

public class BindingCommand<T> {
    private BindingAction execute;
    private BindingFunction<Boolean> canExecute0;
    private BindingConsumer<T> consumer;

    /**
     * 无参数，无<code>在CanExcuted中绑定动作</code>
     * @param execute
     */
    public BindingCommand(BindingAction execute) {
        this.execute = execute;
    }

    /**
     * 有参数，无<code>在CanExcuted中绑定动作</code>
     * @param consumer
     */
    public BindingCommand(BindingConsumer<T> consumer) {
        this.consumer = consumer;
    }

    /**
     * 无参数，有<code>在CanExcuted中绑定动作</code>
     * @param execute
     * @param canExecute0
     */
    public BindingCommand(BindingAction execute, BindingFunction<Boolean> canExecute0) {
        this.execute = execute;
        this.canExecute0 = canExecute0;
    }

    /**
     * 有参数，有<code>在CanExcuted中绑定动作</code>
     * @param consumer
     * @param canExecute0
     */
    public BindingCommand(BindingConsumer<T> consumer, BindingFunction<Boolean> canExecute0) {
        this.consumer = consumer;
        this.canExecute0 = canExecute0;
    }


    /**
     * 执行这个命令
     */
    public void execute(){
        if (execute != null && canExecute0()) execute.call();
    }

    /**
     * 执行这个有参数的命令
     */
    public void execute(T parameter){
        // For a command built with a BindingAction the consumer is null, so this does nothing.
        if(consumer != null && canExecute0()) consumer.call(parameter);
    }

    /**
     * 是否可以执行，默认可以
     * @return
     */
    private boolean canExecute0(){
        // No guard means runnable; otherwise the guard is asked again on every call.
        return canExecute0 == null ||  canExecute0.call();
    }

}
